package com.ixsanix.coupons.config;

public class Config {

    enum Environment {
        DEVELOPMENT, TEST, PRODUCTION
    }

    /**
     * Public and not final. HttpApi builds its URLs from this value only once, when that interface
     * is first initialized. Changing env after that does not change those URLs.
     */
    public static Environment env = Environment.PRODUCTION;

    public static final String DEVELOPMENT_PUBLIC_SERVER_URL = "http://192.168.2.42:8890";
    public static final String DEVELOPMENT_PUBLIC_SERVER_URL1 = "http://192.168.2.42:8891";
    public static final String DEVELOPMENT_PUBLIC_SERVER_URL2 = "http://192.168.2.42:8892";
    public static final String TEST_PUBLIC_SERVER_URL = "http://203.0.113.10:8890";
    public static final String TEST_PUBLIC_SERVER_URL1 = "http://203.0.113.10:8891";
    public static final String TEST_PUBLIC_SERVER_URL2 = "http://203.0.113.10:8892";
    public static final String PRODUCTION_PUBLIC_SERVER_URL = "https://www.mall.example";
    public static final String PRODUCTION_PUBLIC_SERVER_URL1 = "https://www.mall.example";
    public static final String PRODUCTION_PUBLIC_SERVER_URL2 = "https://www.mall.example";

    /**
     * Maps a server index to a base URL for the current env. Indexes 0 to 2 are recognised, and
     * any other index falls back to index 0's URL. In production all three constants are equal, so
     * every index gives the same URL.
     * When the system property coupons.server is set, it is returned for every index.
     */
    public static String getOpenApi(int id) {
        String server = System.getProperty("coupons.server");
        if (server != null) return server;
        if (env == Environment.DEVELOPMENT) {
            switch (id) {
                case 0:
                    return DEVELOPMENT_PUBLIC_SERVER_URL;
                case 1:
                    return DEVELOPMENT_PUBLIC_SERVER_URL1;
                case 2:
                    return DEVELOPMENT_PUBLIC_SERVER_URL2;
                default:
                    return DEVELOPMENT_PUBLIC_SERVER_URL;
            }
        } else if (env == Environment.TEST) {
            switch (id) {
                case 0:
                    return TEST_PUBLIC_SERVER_URL;
                case 1:
                    return TEST_PUBLIC_SERVER_URL1;
                case 2:
                    return TEST_PUBLIC_SERVER_URL2;
                default:
                    return TEST_PUBLIC_SERVER_URL;
            }
        } else if (env == Environment.PRODUCTION) {
            switch (id) {
                case 0:
                    return PRODUCTION_PUBLIC_SERVER_URL;
                case 1:
                    return PRODUCTION_PUBLIC_SERVER_URL2;
                default:
                    return PRODUCTION_PUBLIC_SERVER_URL;
            }
        } else {
            // Reached only when env is null, since all three enum values are handled above.
            return "";
        }
    }

}
