package com.teltatec.coreblox.tt.shade.common.adptlogger;

public class LoggerConfiguration {

    private static LoggerConfiguration INSTANCE;
    private String productCode;
    private String obfuscatorSalt;

    // Private constructor
    private LoggerConfiguration() {
    }

    public static LoggerConfiguration getInstance() {
        if (INSTANCE == null) {
            synchronized (LoggerConfiguration.class) {
                // Check again as multiple threads can reach above step
                if (INSTANCE == null)
                    INSTANCE = new LoggerConfiguration();
            }
        }
        return INSTANCE;
    }

    public Boolean isInitialized() {
        // Only the product code counts, so a configuration with a salt but no product code reports
        // false.
        return this.productCode != null;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getObfuscatorSalt() {
        return this.obfuscatorSalt;
    }

    public void setObfuscatorSalt(String obfuscatorSalt) {
        this.obfuscatorSalt = obfuscatorSalt;
    }

    private void build(LoggerConfigurationBuilder builder) {
        this.productCode = builder.productCode;
        this.obfuscatorSalt = builder.obfuscatorSalt;
    }

    public static class LoggerConfigurationBuilder {
        private final String productCode;
        private String obfuscatorSalt = null;

        public LoggerConfigurationBuilder(String productCode) {
            this.productCode = productCode;
        }

        public LoggerConfigurationBuilder(String productCode, String obfuscatorSalt) {
            this.productCode = productCode;
            this.obfuscatorSalt = obfuscatorSalt;
        }

        /**
         * Returns the singleton, not a new object, so everyone already holding it sees the new
         * values.
         */
        public LoggerConfiguration build() {
            LoggerConfiguration.getInstance().build(this);
            return LoggerConfiguration.getInstance();
        }
    }
}
