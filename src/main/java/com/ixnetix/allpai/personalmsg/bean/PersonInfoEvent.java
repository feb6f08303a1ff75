/*
 * Event that wraps a PersonInfoBean with BaseEvent's result fields. The bean can be supplied at
 * construction or replaced later through the setter.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.event.BaseEvent;

public class PersonInfoEvent extends BaseEvent {
    private PersonInfoBean bean;

    /**
     * BaseEvent's no-argument constructor is called implicitly here.
     */
    public PersonInfoEvent(PersonInfoBean bean) {

        this.bean = bean;
    }

    /**
     * bean is null after this constructor; check getPersonInfoBean before use.
     */
    public PersonInfoEvent(int result, String msg) {
        super(result, msg);
    }

    public PersonInfoEvent(int result, int code, String msg, PersonInfoBean bean) {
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
