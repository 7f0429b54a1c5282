package com.dalrera.ejiajiao.bean;

/**
 * A parent who called the teacher, as the teacher's bids screen lists it: a call-history row.
 */
public class TeacherContact extends ParentContact {
}
