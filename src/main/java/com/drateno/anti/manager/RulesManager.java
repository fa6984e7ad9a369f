/*
 * Holds the anti-addiction rules in a lazily created shared instance, together with two status
 * flags.
 */
package com.drateno.anti.manager;

import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.RuleMissException;

public final class RulesManager {

    public static RulesManager instance;

    public Yodo1AntiAddictionRules rules = new Yodo1AntiAddictionRules();
    public boolean rulesLoaded = false;
    public boolean channelDisabled = false;

    public static RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }

    /**
     * Throws RuleMissException when the field is null or its rules did not load, so callers get
     * either loaded rules or an exception.
     */
    public final Yodo1AntiAddictionRules getRules() throws RuleMissException {
        if ((rules == null) || !rules.isLoaded()) {
            throw new RuleMissException("Class : '" + RulesManager.class.getName()
                    + "' get Yodo1AntiAddictionRules miss, because is load error");
        }
        return rules;
    }
}
