/*
 * Works out the deposit to freeze for a bid. It takes the larger of a qualification amount from
 * the rule and a full margin from the agreement, price and quantity. Each float goes through
 * Float.toString before becoming a BigDecimal, so 0.1f enters as 0.1 rather than its long binary
 * expansion.
 */
package com.galtenix.main.sgtcapplication.util;

import com.galtenix.main.sgtcapplication.model.AgreementInfo;
import com.galtenix.main.sgtcapplication.model.RuleInfo;

import java.math.BigDecimal;

/**
 * 资格保证金计算公式
 */
public class QualificationMarginUtils {
	/**
	 * Cash deposit plus qualification total; a null ruleInfo yields null.
	 */
	private static BigDecimal getQualification(RuleInfo ruleInfo) {
		return ruleInfo != null ? CurrencyUtils.add(
				CurrencyUtils.toBigDecimal(Float.toString(ruleInfo
						.getCashDeposit())), CurrencyUtils
						.toBigDecimal(Float.toString(ruleInfo
								.getQualifiesTotal()))) : null;
	}

	private static BigDecimal getFullMargin(AgreementInfo additional,
			float price, float bidCount, String agreementMargin) {
		BigDecimal agreementMarginTotal;
		BigDecimal deposit = CurrencyUtils.toBigDecimal(Float
				.toString(additional.getCashDeposit()));
		BigDecimal fee = CurrencyUtils.toBigDecimal(Float
				.toString(additional.getCustomEntrustingFeeFreeze()));
		BigDecimal capacity = CurrencyUtils.toBigDecimal(Float
				.toString(bidCount));
		BigDecimal rate = CurrencyUtils.toBigDecimal(Float
				.toString(additional.getTradeFee()));
		BigDecimal agreePrice = CurrencyUtils.toBigDecimal(Float
				.toString(price));
		BigDecimal agreeRateMargin = CurrencyUtils
				.toBigDecimal(agreementMargin);

		// N表示减免，F表示不减免
		if ("N".equals(additional.getTradeFeeFreeze())) {
			// With deposit 100, fee 5, quantity 10 and margin rate 1.2, this branch gives
			// (100+5)×10×1.2 = 1260.
			agreementMarginTotal = CurrencyUtils.multiply(
					CurrencyUtils.multiply(CurrencyUtils.add(deposit, fee),
							capacity), agreeRateMargin);
		} else {
			// With the same inputs plus price 2000 and fee rate 0.001, this branch gives
			// 100×10×1.2 + 2000×10×0.001 = 1200 + 20 = 1220.
			agreementMarginTotal = CurrencyUtils.add(
					CurrencyUtils.multiply(CurrencyUtils.multiply(deposit,
							capacity), agreeRateMargin), CurrencyUtils.multiply(
							CurrencyUtils.multiply(agreePrice, capacity), rate));
		}

		return agreementMarginTotal;
	}

	/**
	 * additionalInfo must be non-null, because getFullMargin reads it directly. agreementMargin is
	 * a decimal string such as "1.2".
	 */
	public static BigDecimal getFrozenDeposit(AgreementInfo additionalInfo,
			RuleInfo ruleInfo, float price, float bidCount,
			String agreementMargin) {
		BigDecimal qualification = getQualification(ruleInfo);
		BigDecimal fullMargin = getFullMargin(additionalInfo, price, bidCount,
				agreementMargin);
		return CurrencyUtils.greaterThan(qualification, fullMargin) ? qualification
				: fullMargin;
	}

}
