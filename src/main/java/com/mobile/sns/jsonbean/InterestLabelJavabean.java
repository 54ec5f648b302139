/*
 * Holds one label's id, name, picture and ename, plus an ordertype string that starts as "0".
 */
package com.mobile.sns.jsonbean;

public class InterestLabelJavabean {
    public String id;
    public String name;
    public String pic;
    public String ename;
    public String ordertype = "0";//0为没选中，1为选中
}
