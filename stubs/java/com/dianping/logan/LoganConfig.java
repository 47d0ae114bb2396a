// Stand-in for the Logan logging SDK's LoganConfig: the folder the day files are written to.
package com.dianping.logan;

public class LoganConfig {
    String path;

    public static class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
