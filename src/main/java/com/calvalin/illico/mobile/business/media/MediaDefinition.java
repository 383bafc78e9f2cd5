/*
 * Pairs a definition string with a platform string, and turns such strings into SD/HD or platform
 * constants through two enums that fall back to a default on unknown text.
 */
package com.calvalin.illico.mobile.business.media;

public class MediaDefinition {

    private String definition;
    private String platform;

    public String getDefinition() {
        return this.definition;
    }

    public String getPlatform() {
        return this.platform;
    }

    public enum DefinitionType {
        SD, HD;

        /**
         * valueOf needs the exact constant name, so "HD" gives HD but "hd" falls back to SD; a
         * null argument is not caught and throws NullPointerException.
         */
        public static DefinitionType toDefinitionType(String strDefinitionType) {
            DefinitionType type;
            try {
                type = valueOf(strDefinitionType);
            } catch (IllegalArgumentException e) {
                type = SD; // default
            }
            return type;
        }

        @Override
        public String toString() {
            return name();
        }
    }

    public enum DefinitionPlatform {
        WEB, TABLET, MOBILE, TELEVISION;

        /**
         * Same lookup as toDefinitionType, with MOBILE as the fallback.
         */
        public static DefinitionPlatform toDefinitionPlatform(String strDefinitionPlatform) {
            DefinitionPlatform platform;
            try {
                platform = valueOf(strDefinitionPlatform);
            } catch (IllegalArgumentException e) {
                platform = MOBILE;
            }
            return platform;
        }

        @Override
        public String toString() {
            return name();
        }
    }
}
