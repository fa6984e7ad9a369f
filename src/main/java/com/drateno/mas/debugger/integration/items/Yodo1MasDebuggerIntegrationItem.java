/*
 * Builds a parcelable report for one ad network: which mediation adapters are present, what
 * versions they report, and whether the manifest requests the permissions the network lists. The
 * Context constructor first checks each entry from permissions() against the app's requested
 * permissions. It then goes through four adapter slots in turn, asking an overridable name method
 * for a class name and probing that class by reflection. No name gives None, a class that fails to
 * load gives Null, and a loaded class gives Pass plus a version when one can be read. Subclasses
 * override the name methods and permissions(), and fill sdkVersion and sdkStatus after super
 * returns; the Parcel constructor reads fields in the exact order writeToParcel writes them.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Yodo1MasDebuggerIntegrationItem implements Parcelable {
    protected static final String TAG = Yodo1MasDebuggerIntegrationItem.class.getSimpleName();

    /**
     * The base constructor never assigns sdkStatus, so it stays null unless a subclass sets it.
     * Null is used when the network SDK class cannot be loaded at all.
     */
    public enum SdkStatus {
        Null,
        Uninitialized,
        Initialized
    }

    /**
     * None means no class name was given for the slot, Null means a name was given but the class
     * could not be loaded (or, for the Drateno slot, instantiated and cast), and Pass means it
     * loaded.
     */
    public enum AdapterStatus {
        None,
        Null,
        Pass
    }

    /**
     * Each version field can stay null even when its status is Pass, because a failed version read
     * is swallowed after the status is set.
     */
    public String adapterVersionOfDrateno;
    public AdapterStatus adapterStatusOfDrateno;
    public String adapterVersionOfApplovin;
    public AdapterStatus adapterStatusOfApplovin;
    public String adapterVersionOfAdMob;
    public AdapterStatus adapterStatusOfAdMob;
    public String adapterVersionOfIronSource;
    public AdapterStatus adapterStatusOfIronSource;
    public String sdkVersion;
    public SdkStatus sdkStatus;
    public List<Yodo1MasDebuggerIntegrationItemPermission> permissions;
    /**
     * Starts true and is cleared by the first listed permission missing from the manifest; it also
     * stays true if the package lookup throws.
     */
    public boolean isCheckPermissions = true;

    /**
     * A null or empty name from any of these methods makes its slot None. They are called from the
     * base constructor before subclass field initializers run, so overrides return constants.
     */
    public String adapterNameOfDrateno(){
        return null;
    }

    public String adapterNameOfAdMob() {
        return null;
    }

    public String adapterNameOfApplovin() {
        return null;
    }

    public String adapterNameOfIronSource() {
        return null;
    }

    public String getNetworkName(){
        return null;
    }

    public Yodo1MasDebuggerIntegrationItem(Context context) {
        // Called before the manifest check so that the list the loop walks already includes any
        // permissions a subclass appends.
        this.permissions = permissions();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in the returned
            // PackageInfo.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                // If requestedPermissions is null, Arrays.asList throws, the empty catch swallows
                // it, and isCheckPermissions stays true. Any throw mid-loop leaves the remaining
                // entries with whatever isCheck they were built with.
                List<String> list = Arrays.asList(packageInfo.requestedPermissions);
                if (this.permissions != null) {
                    for (Yodo1MasDebuggerIntegrationItemPermission yodo1MasDebuggerIntegrationItemPermission : this.permissions) {
                        // Example: the AdMob item lists INTERNET and ACCESS_NETWORK_STATE; if the
                        // manifest requests only INTERNET, the first gets isCheck true, the second
                        // false, and isCheckPermissions becomes false.
                        if (list.contains(yodo1MasDebuggerIntegrationItemPermission.permission)) {
                            yodo1MasDebuggerIntegrationItemPermission.isCheck = true;
                        } else {
                            yodo1MasDebuggerIntegrationItemPermission.isCheck = false;
                            isCheckPermissions = false;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // Drateno's adapter
        String yodo1AdapterName = adapterNameOfDrateno();
        if (yodo1AdapterName != null && yodo1AdapterName.length() > 0) {
            try {
                // Class.forName runs static initializers, so a failure there shows up as
                // ExceptionInInitializerError, which is in the catch list.
                Class<?> instanceAdapter = Class.forName(yodo1AdapterName);
                Object yodo1MasAdapter = instanceAdapter.newInstance();
                // Pass is set before the cast on the next line, so a ClassCastException there
                // overwrites it with Null and leaves the version null.
                this.adapterStatusOfDrateno = AdapterStatus.Pass;
                this.adapterVersionOfDrateno = ((Yodo1MasAdapterBase) yodo1MasAdapter).getMediationVersion();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException | ExceptionInInitializerError ignored) {
                this.adapterStatusOfDrateno = AdapterStatus.Null;
            }
        } else {
            this.adapterStatusOfDrateno = AdapterStatus.None;
        }

        // applovin
        String applovinAdapterName = adapterNameOfApplovin();
        if (applovinAdapterName != null && applovinAdapterName.length() > 0) {
            Class<?> applovinAdapterClass = null;
            try {
                applovinAdapterClass = Class.forName(applovinAdapterName);
            } catch (ExceptionInInitializerError | Exception ignored) {
            }
            // Pass depends only on the class loading; the version lookup below may still fail
            // silently and leave the version null.
            if (applovinAdapterClass != null) {
                this.adapterStatusOfApplovin = AdapterStatus.Pass;
                try {
                    // The adapter's constructor takes an AppLovinSdk, so the SDK singleton is
                    // fetched through getInstance(Context) first. If that SDK class is absent,
                    // only the version stays null.
                    Class<?> appLovinSdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
                    Method method = appLovinSdkClass.getMethod("getInstance", Context.class);
                    Object appLovinSdk = method.invoke(null, context);
                    Constructor constructor = applovinAdapterClass.getConstructor(appLovinSdkClass);
                    Object applovinAdapter = constructor.newInstance(appLovinSdk);
                    Method methodAdapterVersion = applovinAdapterClass.getMethod("getAdapterVersion");
                    this.adapterVersionOfApplovin = (String) methodAdapterVersion.invoke(applovinAdapter);
                } catch (Exception ignored) {
                }
            } else {
                this.adapterStatusOfApplovin = AdapterStatus.Null;
            }
        } else {
            this.adapterStatusOfApplovin = AdapterStatus.None;
        }

        // AdMob's adapter
        String admobBuildConfigName = adapterBuildConfigOfAdMob();
        if (admobBuildConfigName != null && admobBuildConfigName.length() > 0) {
            Class<?> admobAdapterClass = null;
            try {
                admobAdapterClass = Class.forName(admobBuildConfigName);
            } catch (Exception ignored) {
            }
            if (admobAdapterClass != null) {
                this.adapterStatusOfAdMob = AdapterStatus.Pass;
                try {
                    // getField finds only public fields. Because the field is static, the object
                    // passed to field.get is ignored.
                    Field field = admobAdapterClass.getField("ADAPTER_VERSION");
                    field.setAccessible(true);
                    String str = (String) field.get(admobAdapterClass);
                    if (str != null) {
                        this.adapterVersionOfAdMob = str;
                    }
                } catch (Exception ignored) {
                }
            } else {
                this.adapterStatusOfAdMob = AdapterStatus.Null;
            }
        } else {
            this.adapterStatusOfAdMob = AdapterStatus.None;
        }

        // ironSource's adapter
        String ironSourceAdapterName = adapterNameOfIronSource();
        if (ironSourceAdapterName != null && ironSourceAdapterName.length() > 0) {
            Class<?> ironSourceAdapterClass = null;
            try {
                ironSourceAdapterClass = Class.forName(ironSourceAdapterName);
            } catch (Exception ignored) {
            }
            if (ironSourceAdapterClass != null) {
                this.adapterStatusOfIronSource = AdapterStatus.Pass;
                try {
                    // getDeclaredField also finds non-public fields, which is why setAccessible is
                    // called before the static read with a null receiver.
                    Field field = ironSourceAdapterClass.getDeclaredField("VERSION");
                    field.setAccessible(true);
                    String str = (String) field.get(null);
                    this.adapterVersionOfIronSource = str;
                } catch (Exception ignored) {
                }
            } else {
                this.adapterStatusOfIronSource = AdapterStatus.Null;
            }
        } else {
            this.adapterStatusOfIronSource = AdapterStatus.None;
        }
    }

    /**
     * Example: "a.b.FooAdapter" has simple name "FooAdapter" and yields "a.b.BuildConfig". A null
     * or empty name, or one without a dot, yields null, which makes the AdMob slot None.
     */
    private String adapterBuildConfigOfAdMob() {
        String adAdapterClassName = adapterNameOfAdMob();
        if (TextUtils.isEmpty(adAdapterClassName) || !adAdapterClassName.contains(".")) {
            return null;
        }
        int index = adAdapterClassName.lastIndexOf(".");
        String simpleName = adAdapterClassName.substring(index + 1);
        // The simple name is empty when the name ends with a dot, such as "a.b.".
        if (TextUtils.isEmpty(simpleName) || simpleName.length() <= 0) {
            return null;
        }
        return adAdapterClassName.replace(simpleName, "BuildConfig");
    }

    /**
     * Reads in the same order writeToParcel writes. AdapterStatus.valueOf and SdkStatus.valueOf
     * throw on a null or unknown name, so every status written must have been non-null.
     */
    public Yodo1MasDebuggerIntegrationItem(Parcel in) {
        this.sdkVersion = in.readString();
        this.sdkStatus = SdkStatus.valueOf(in.readString());
        this.adapterVersionOfDrateno = in.readString();
        this.adapterStatusOfDrateno = AdapterStatus.valueOf(in.readString());
        this.adapterVersionOfApplovin = in.readString();
        this.adapterStatusOfApplovin = AdapterStatus.valueOf(in.readString());
        this.adapterVersionOfAdMob = in.readString();
        this.adapterStatusOfAdMob = AdapterStatus.valueOf(in.readString());
        this.adapterVersionOfIronSource = in.readString();
        this.adapterStatusOfIronSource = AdapterStatus.valueOf(in.readString());
        // The permission class's loader is passed so that the parcelled permission objects can be
        // recreated.
        Parcelable[] parcelables = in.readParcelableArray(Yodo1MasDebuggerIntegrationItemPermission.class.getClassLoader());
        this.permissions = new ArrayList<>();
        for (Parcelable parcelable : parcelables) {
            this.permissions.add((Yodo1MasDebuggerIntegrationItemPermission) parcelable);
        }
    }

    /**
     * Rebuilds only the base type; each subclass declares its own CREATOR, so an unparcelled item
     * keeps that subclass's getNetworkName and name methods.
     */
    public static final Creator<Yodo1MasDebuggerIntegrationItem> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem>() {
        @Override
        public Yodo1MasDebuggerIntegrationItem createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItem(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Statuses are written through name(), so sdkStatus and all four adapter statuses must be
        // set before an item is parcelled.
        dest.writeString(sdkVersion);
        dest.writeString(sdkStatus.name());
        dest.writeString(adapterVersionOfDrateno);
        dest.writeString(adapterStatusOfDrateno.name());
        dest.writeString(adapterVersionOfApplovin);
        dest.writeString(adapterStatusOfApplovin.name());
        dest.writeString(adapterVersionOfAdMob);
        dest.writeString(adapterStatusOfAdMob.name());
        dest.writeString(adapterVersionOfIronSource);
        dest.writeString(adapterStatusOfIronSource.name());
        Yodo1MasDebuggerIntegrationItemPermission[] permissionsArr = new Yodo1MasDebuggerIntegrationItemPermission[permissions.size()];
        dest.writeParcelableArray(permissions.toArray(permissionsArr), 0);
    }

    /**
     * Loads the class and reads the named public static field as a String. A missing class, a
     * missing field or a non-String value all return null, for example
     * getSDKVersion("x.BuildConfig", "VERSION_NAME") when x.BuildConfig is absent.
     */
    public String getSDKVersion(String buildClassName, String VERSION_NAME) {
        Class<?> bmServer = null;
        try {
            bmServer = Class.forName(buildClassName);
            final Field versionField = bmServer.getField(VERSION_NAME);
            versionField.setAccessible(true);
            return (String) versionField.get(bmServer);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Each constructor runs its reflective probes immediately, so building this list probes every
     * network on the calling thread. Only the IronSource item is guarded: a Throwable there drops
     * just that entry, while a throw from any other constructor propagates.
     */
    public static List<Yodo1MasDebuggerIntegrationItem> fullNetworks(Context context) {
        List<Yodo1MasDebuggerIntegrationItem> list = new ArrayList<>();
        list.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
        list.add(new Yodo1MasDebuggerIntegrationItemBidMachine(context));
        list.add(new Yodo1MasDebuggerIntegrationItemBigo(context));
        list.add(new Yodo1MasDebuggerIntegrationItemFyber(context));
        list.add(new Yodo1MasDebuggerIntegrationItemInMob(context));
        try {
            list.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        } catch (Throwable ignored) {
        }
        list.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        list.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
        list.add(new Yodo1MasDebuggerIntegrationItemFacebook(context));
        list.add(new Yodo1MasDebuggerIntegrationItemMaticoo(context));
        list.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
        list.add(new Yodo1MasDebuggerIntegrationItemMoloco(context));
        list.add(new Yodo1MasDebuggerIntegrationItemPangle(context));
        list.add(new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(context));
        list.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        list.add(new Yodo1MasDebuggerIntegrationItemYandex(context));
        list.add(new Yodo1MasDebuggerIntegrationItemYso(context));
        list.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return list;
    }

    /**
     * Builds six items in the order of the add calls, with no guard around any constructor.
     */
    public static List<Yodo1MasDebuggerIntegrationItem> googleNetworks(Context context) {
        List<Yodo1MasDebuggerIntegrationItem> list = new ArrayList<>();
        list.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        list.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        list.add(new Yodo1MasDebuggerIntegrationItemInMob(context));
        list.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        list.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
        list.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return list;
    }


    /**
     * Builds six items in the order of the add calls, with no guard around any constructor.
     */
    public static List<Yodo1MasDebuggerIntegrationItem> liteNetworks(Context context) {
        List<Yodo1MasDebuggerIntegrationItem> list = new ArrayList<>();
        list.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        list.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
        list.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        list.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
        list.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        list.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return list;
    }



    /**
     * Returns a new list on each call, so subclasses can call super and append without affecting
     * other items. The base list holds only INTERNET.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = new ArrayList<>();

        Yodo1MasDebuggerIntegrationItemPermission coarseLocation = new Yodo1MasDebuggerIntegrationItemPermission(
                "INTERNET", Manifest.permission.INTERNET);
        list.add(coarseLocation);
        return list;
    }
}
