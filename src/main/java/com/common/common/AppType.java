/*
 * Fixed set of app kinds, compared by name. equals also matches a plain String holding the same
 * name, so U3D_GAME_APP.equals("U3D_GAME_APP") is true. hashCode is the name's hash, consistent
 * with that.
 */
package com.common.common;

public class AppType {
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");
    public static final AppType GO_DOT_GAME_APP = new AppType("GO_DOT_GAME_APP");
    public static final AppType SDK = new AppType("SDK");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppType) {
            return name.equals(((AppType) obj).name);
        }
        return name.equals(obj);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
