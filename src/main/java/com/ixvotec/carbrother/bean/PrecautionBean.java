/*
 * Response with one precaution entry: id, type and content, all strings.
 */
package com.ixvotec.carbrother.bean;

/**
 * @describe: 安全防范
 */
public class PrecautionBean extends BaseRequestBean
{

    public class Precaution
    {

        public String id, type, content;
    }

    public Precaution data;
}
