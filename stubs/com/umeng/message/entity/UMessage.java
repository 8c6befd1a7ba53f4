// Stand-in for the Umeng push message entity, for host runs.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
    public String title;
    public String text;
}
