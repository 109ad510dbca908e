/*
 * Builds one instance of each environment configuration at class load; getConfiguration always
 * returns the QA instance.
 */
package com.sohu.suishenkan.config;

public class ConfigurationFactory {
    private static Configuration DEV = new DevConfiguration();
    private static Configuration QA = new QaConfiguration();

    public static Configuration getConfiguration() {
        return QA;
    }
}
