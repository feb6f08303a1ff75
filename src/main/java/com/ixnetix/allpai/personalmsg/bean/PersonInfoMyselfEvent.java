/*
 * Event holding a PersonInfoBean with BaseEvent's result fields. The bean comes from a constructor
 * or the setter and may be replaced at any time.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class PersonInfoMyselfEvent extends BaseEvent {
    private PersonInfoBean bean;

    /**
     * BaseEvent's no-argument constructor supplies the result fields implicitly.
     */
    public PersonInfoMyselfEvent(PersonInfoBean bean) {

        this.bean = bean;
    }

    /**
     * Leaves bean null, so getPersonInfoBean needs a null check.
     */
    public PersonInfoMyselfEvent(int result, String msg) {
        super(result, msg);
    }

    public PersonInfoMyselfEvent(int result, int code, String msg, PersonInfoBean bean) {
        super(result, code, msg);
        this.bean = bean;
    }

    public PersonInfoBean getPersonInfoBean() {
        return bean;
    }

    public void setPersonInfoBean(PersonInfoBean bean) {
        this.bean = bean;
    }
}
