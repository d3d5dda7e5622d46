/*
 * Pairs one RuleInfo with one AgreementInfo so both travel as a single serializable object; either
 * stays null if never set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class FreezeDepositInfo implements Serializable {

    private RuleInfo rule;
    private AgreementInfo agreement;

    public RuleInfo getRule() {
        return rule;
    }

    public void setRule(RuleInfo rule) {
        this.rule = rule;
    }

    public AgreementInfo getAgreement() {
        return agreement;
    }

    public void setAgreement(AgreementInfo agreement) {
        this.agreement = agreement;
    }
}
