/*
 * Holds a static map from consecutive integer keys 0 to 22 to wallpaper image URLs on remote media
 * hosts. Calling buildUrls fills the shared field and returns it; until that call the field stays
 * null, so any reader must call buildUrls first.
 */
package com.ralnozo.wallpapers4kbackgrounds.models;

import java.util.HashMap;

public class WallpaperUrls {
    /**
     * Null until buildUrls runs; each call then replaces it with a new map.
     */
    public static HashMap<Integer, String> urls;

    /**
     * Builds a fresh map on every call rather than reusing the previous one, stores it in the
     * static field and returns the same instance, so callers may use either the return value or
     * the field.
     */
    public static HashMap<Integer, String> buildUrls() {
        urls = new HashMap<>();
        urls.put(0, "http://media.example/million_plus_wallpapers/wallpapers/DyJmVtLg8dEHNfz.jpg");
        urls.put(1, "http://media.example/million_plus_wallpapers/wallpapers/zIBDHZbLoFr07au_s.jpg");
        urls.put(2, "http://media.example/million_plus_wallpapers/wallpapers/fIV6Xr7Ud1i0u2m_s.jpg");
        urls.put(3, "http://media.example/million_plus_wallpapers/wallpapers/MruES9Fqmpl3TIy_s.jpg");
        urls.put(4, "http://media.example/million_plus_wallpapers/wallpapers/9CiNg4Ujnd5O1QB_s.jpg");
        urls.put(5, "http://media.example//million_plus_wallpapers//wallpapers//JF0XMRHKvTGcN4x_s.jpg");
        urls.put(6, "http://media.example/million_plus_wallpapers/wallpapers/AXzs6q4UjQEg8OR_s.jpg");
        urls.put(7, "http://media.example/million_plus_wallpapers/wallpapers/zocRm9jhsaXwIqZ_s.jpg");
        urls.put(8, "http://media.example/million_plus_wallpapers/wallpapers/JEYzytIaeXD9QjW_s.jpg");
        urls.put(9, "http://media.example/million_plus_wallpapers/wallpapers/TbApl9Qo1Fi4UyI_s.jpg");
        urls.put(10, "http://media.example/million_plus_wallpapers/wallpapers/qStI3UQjVzgFA2i_s.jpg");
        urls.put(11, "http://media.example/million_plus_wallpapers/wallpapers/PgAsYR5ZW34NLf0_s.jpg");
        urls.put(12, "http://media.example/million_plus_wallpapers/wallpapers/o95Duw6MhbW0zj8_s.jpg");
        urls.put(13, "http://media.example/million_plus_wallpapers/wallpapers/g9qKyX0lLoeC1m6_s.jpg");
        urls.put(14, "http://media.example//million_plus_wallpapers//wallpapers//R50Cz73ZefSDhqt_s.jpg");
        urls.put(15, "http://media.example/million_plus_wallpapers/wallpapers/vV79HXLoNrhnjfZ_s.jpg");
        urls.put(16, "http://media.example/million_plus_wallpapers/wallpapers/cCtLTz6f4v5OwBm_s.jpg");
        urls.put(17, "http://media.example/million_plus_wallpapers/wallpapers/n5kqWtCfAaVpHN2_s.jpg");
        urls.put(18, "http://media.example/million_plus_wallpapers/wallpapers/i57eA8KSOVDymZv_s.jpg");
        urls.put(19, "http://media.example/million_plus_wallpapers/wallpapers/IqF8zobZtlpcOUh_s.jpg");
        urls.put(20, "http://static.example/million_plus_wallpapers/wallpapers/u2r9mAje4a5M7ko_s.jpg");
        urls.put(21, "http://media.example/million_plus_wallpapers/wallpapers/Gx6LvtXngkcBhso_s.jpg");
        // Keys stay contiguous from 0, so the map holds 23 entries and any index from 0 to 22
        // finds a URL.
        urls.put(22, "http://media.example/million_plus_wallpapers/wallpapers/Gx6LvtXngkcBhso_s.jpg");

        return urls;
    }
}
