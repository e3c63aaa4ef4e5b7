/*
 * Extends MemberDetail with faq and legal Link fields, which Gson reads from keys of the same
 * names.
 */
package com.telletra.navigator.activity.api.model;

public class StarDetail extends MemberDetail {
    private Link faq;
    private Link legal;

    public Link getFaq() {
        return faq;
    }

    public void setFaq(Link faq) {
        this.faq = faq;
    }

    public Link getLegal() {
        return legal;
    }

    public void setLegal(Link legal) {
        this.legal = legal;
    }
}
