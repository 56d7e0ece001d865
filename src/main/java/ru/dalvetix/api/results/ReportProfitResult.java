package ru.dalvetix.api.results;

import java.math.BigDecimal;

/**
 * The profit of a period: income less expenses. A missing key leaves it at zero.
 */
public class ReportProfitResult {
    public BigDecimal profit = BigDecimal.ZERO;
}
