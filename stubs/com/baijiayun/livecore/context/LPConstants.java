package com.baijiayun.livecore.context;

/** Stand-in for the BaiJiaYun live SDK's constants: the user types. */
public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }
}
