/*
 * Pairs a message header GII_HEAD with a message body GII_IBD. Each part is held in a field named
 * after its own type and is read and set through plain accessors.
 */
package com.velveria.huosx.http;

/*
 * 结构体 基本结构用
 * 
 * */
public class DataBase {

    private GII_HEAD GII_HEAD;  //消息头结构

    private GII_IBD GII_IBD;  //消息体结构

    public GII_HEAD getGII_HEAD() {
        return GII_HEAD;
    }

    public void setGII_HEAD(GII_HEAD gII_HEAD) {
        GII_HEAD = gII_HEAD;
    }

    public GII_IBD getGII_IBD() {
        return GII_IBD;
    }

    public void setGII_IBD(GII_IBD gII_IBD) {
        GII_IBD = gII_IBD;
    }
}
