/*
 * A Parcelable record pairing a short display name with a full Android permission string and an
 * isCheck flag; network items build lists of these in permissions().
 */
package com.drateno.mas.debugger.integration.items;

import android.os.Parcel;
import android.os.Parcelable;

public class Yodo1MasDebuggerIntegrationItemPermission implements Parcelable {
    public String name;
    public String permission;
    /**
     * The two-argument constructor does not set this, so it starts false until other code assigns
     * it.
     */
    public boolean isCheck;

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPermission> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPermission>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPermission createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPermission(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPermission[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPermission[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemPermission(String name, String permission) {
        this.name = name;
        this.permission = permission;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misaligns every field. isCheck travels as an int, where 1 means true.
     */
    public Yodo1MasDebuggerIntegrationItemPermission(Parcel in) {
        this.name = in.readString();
        this.permission = in.readString();
        this.isCheck = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(permission);
        dest.writeInt(this.isCheck ? 1 : 0);
    }
}
