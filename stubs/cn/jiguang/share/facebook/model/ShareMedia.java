// Stand-in for the JiGuang share SDK's Facebook model: a medium (photo or video) of a share.
package cn.jiguang.share.facebook.model;

public abstract class ShareMedia {
}
