/*
 * Carries a finished charge's amount, as a long, to CallbackHelper.onChargeSuccess.
 */
package com.valrovan.official.vo;

public class PayResult {
    private long amount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
