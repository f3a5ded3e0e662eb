/*
 * Pairs a Teacher with a Clazz and a selection flag. The references are stored as given, and the
 * flag starts false until setChecked is called.
 */
package com.zendeza.cloud.model;

/** A teacher of a class who has not been confirmed yet, and whether the user checked them. */
public class UnCheckTeacher {

    private Teacher teacher;
    private Clazz clazz;
    private boolean checked;

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
