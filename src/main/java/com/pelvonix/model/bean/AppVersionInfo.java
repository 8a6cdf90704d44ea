/*
 * Carries four string values about an app version, set together through the four-argument
 * constructor or one by one through setters, with toString printing all four. Nothing here
 * compares or parses the version strings, so any ordering of them is left to the caller.
 */
package com.pelvonix.model.bean;

/**
 * APP相应接口版本JavaBean
 */
public class AppVersionInfo {
    private String version_name; //版本名称
    private String version_current; //当前版本
    private String version_url; //下载路径
    private String version_lowest; //最低版本

    public AppVersionInfo() {
    }

    /**
     * Parameters are positional and all Strings, so passing them in the wrong order compiles
     * without error; the order is name, current, url, lowest.
     */
    public AppVersionInfo(String version_name, String version_current, String version_url, String version_lowest) {
        this.version_name = version_name;
        this.version_current = version_current;
        this.version_url = version_url;
        this.version_lowest = version_lowest;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_current() {
        return version_current;
    }

    public void setVersion_current(String version_current) {
        this.version_current = version_current;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }

    public String getVersion_lowest() {
        return version_lowest;
    }

    public void setVersion_lowest(String version_lowest) {
        this.version_lowest = version_lowest;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes.
        return "AppVersionInfo{" +
                "version_name='" + version_name + '\'' +
                ", version_current='" + version_current + '\'' +
                ", version_url='" + version_url + '\'' +
                ", version_lowest='" + version_lowest + '\'' +
                '}';
    }
}
