/*
 * Carries one Version record in data. id, cvrstatus, svrstatus and isneedupdate are ints that
 * default to 0, while url, version and desc are strings.
 */
package com.ixvotec.carbrother.bean;

public class VersionBean extends BaseRequestBean {

    public Version data;

    public class Version {
        public int id;
        public String url;
        public String version;
        public int cvrstatus;
        public int svrstatus;
        public String desc;
        public int isneedupdate;
    }
}
