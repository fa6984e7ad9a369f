package com.drateno.mas.privacy.ump;

/**
 * Called when the UMP consent flow ends. The error parameter says how it ended.
 */
public interface OnUmpCompletedListener {
    /**
     * @param error null when the consent flow ran to its end
     */
    void onCompleted(Yodo1MasUmpError error);
}
