/*
 * Holds one stock-balance record as LoganSquare reads it from JSON: quantities, prices and
 * movement counts as ints, a Date, two timestamp strings kept as text, and a list of MovementItem.
 * Only fields carrying @JsonField are mapped. Since all are private, the mapper class reaches them
 * through the getters and setters. equals and hashCode take in every field, the movement list
 * included.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
public class StockBalance {

    /**
     * Each name here must match the key string used in StockBalance$$JsonObjectMapper, which
     * hard-codes the keys in both parseField and serialize.
     */
    @JsonField(name = "id")
    private int id;
    @JsonField(name = "stock_item_id")
    private int stockItemId;
    /**
     * The only field that needs a TypeConverter. It is null when the key is absent, and serialize
     * then omits it.
     */
    @JsonField(name = "date")
    private Date date;
    /**
     * Every int defaults to 0 and is never null, so a missing key, a JSON null and an explicit 0
     * all give the same value and equal objects.
     */
    @JsonField(name = "quantity_before")
    private int quantityBefore;
    @JsonField(name = "debit_quantity")
    private int debitQuantity;
    @JsonField(name = "credit_quantity")
    private int creditQuantity;
    @JsonField(name = "quantity_after")
    private int quantityAfter;
    @JsonField(name = "debit_total_price")
    private int debitTotalPrice;
    @JsonField(name = "credit_total_price")
    private int creditTotalPrice;
    @JsonField(name = "credit_movements_count")
    private int creditMovementsCount;
    @JsonField(name = "debit_movements_count")
    private int debitMovementsCount;
    @JsonField(name = "movements_count")
    private int movementsCount;
    @JsonField(name = "expected_quantity_before")
    private int expectedQuantityBefore;
    @JsonField(name = "expected_debit_quantity")
    private int expectedDebitQuantity;
    @JsonField(name = "expected_credit_quantity")
    private int expectedCreditQuantity;
    @JsonField(name = "expected_quantity_after")
    private int expectedQuantityAfter;
    @JsonField(name = "expected_debit_total_price")
    private int expectedDebitTotalPrice;
    @JsonField(name = "expected_credit_total_price")
    private int expectedCreditTotalPrice;
    @JsonField(name = "expected_credit_movements_count")
    private int expectedCreditMovementsCount;
    @JsonField(name = "expected_debit_movements_count")
    private int expectedDebitMovementsCount;
    @JsonField(name = "expected_movements_count")
    private int expectedMovementsCount;
    @JsonField(name = "total_movements_count")
    private int totalMovementsCount;
    /**
     * Kept as raw text, and nothing here parses or checks the timestamp format. equals compares
     * the strings character by character.
     */
    @JsonField(name = "created_at")
    private String createdAt;
    @JsonField(name = "updated_at")
    private String updatedAt;
    /**
     * Null when the key is absent or not an array. An empty JSON array gives an empty list, which
     * is not equal to null.
     */
    @JsonField(name = "stock_movements")
    private List<MovementItem> stockMovements;

    /**
     * Needed by the mapper, which creates the instance first and then fills it through setters.
     */
    public StockBalance() {
    }

    public int getId() {
        return id;
    }

    /**
     * Setters store the value as given, with no range or sign checks.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getStockItemId() {
        return stockItemId;
    }

    public void setStockItemId(int stockItemId) {
        this.stockItemId = stockItemId;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the reference itself, so later changes to the passed Date also change this object and
     * its hash code.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public int getQuantityBefore() {
        return quantityBefore;
    }

    public void setQuantityBefore(int quantityBefore) {
        this.quantityBefore = quantityBefore;
    }

    public int getDebitQuantity() {
        return debitQuantity;
    }

    public void setDebitQuantity(int debitQuantity) {
        this.debitQuantity = debitQuantity;
    }

    public int getCreditQuantity() {
        return creditQuantity;
    }

    public void setCreditQuantity(int creditQuantity) {
        this.creditQuantity = creditQuantity;
    }

    public int getQuantityAfter() {
        return quantityAfter;
    }

    public void setQuantityAfter(int quantityAfter) {
        this.quantityAfter = quantityAfter;
    }

    public int getDebitTotalPrice() {
        return debitTotalPrice;
    }

    public void setDebitTotalPrice(int debitTotalPrice) {
        this.debitTotalPrice = debitTotalPrice;
    }

    public int getCreditTotalPrice() {
        return creditTotalPrice;
    }

    public void setCreditTotalPrice(int creditTotalPrice) {
        this.creditTotalPrice = creditTotalPrice;
    }

    public int getCreditMovementsCount() {
        return creditMovementsCount;
    }

    public void setCreditMovementsCount(int creditMovementsCount) {
        this.creditMovementsCount = creditMovementsCount;
    }

    public int getDebitMovementsCount() {
        return debitMovementsCount;
    }

    public void setDebitMovementsCount(int debitMovementsCount) {
        this.debitMovementsCount = debitMovementsCount;
    }

    public int getMovementsCount() {
        return movementsCount;
    }

    public void setMovementsCount(int movementsCount) {
        this.movementsCount = movementsCount;
    }

    public int getExpectedQuantityBefore() {
        return expectedQuantityBefore;
    }

    public void setExpectedQuantityBefore(int expectedQuantityBefore) {
        this.expectedQuantityBefore = expectedQuantityBefore;
    }

    public int getExpectedDebitQuantity() {
        return expectedDebitQuantity;
    }

    public void setExpectedDebitQuantity(int expectedDebitQuantity) {
        this.expectedDebitQuantity = expectedDebitQuantity;
    }

    public int getExpectedCreditQuantity() {
        return expectedCreditQuantity;
    }

    public void setExpectedCreditQuantity(int expectedCreditQuantity) {
        this.expectedCreditQuantity = expectedCreditQuantity;
    }

    public int getExpectedQuantityAfter() {
        return expectedQuantityAfter;
    }

    public void setExpectedQuantityAfter(int expectedQuantityAfter) {
        this.expectedQuantityAfter = expectedQuantityAfter;
    }

    public int getExpectedDebitTotalPrice() {
        return expectedDebitTotalPrice;
    }

    public void setExpectedDebitTotalPrice(int expectedDebitTotalPrice) {
        this.expectedDebitTotalPrice = expectedDebitTotalPrice;
    }

    public int getExpectedCreditTotalPrice() {
        return expectedCreditTotalPrice;
    }

    public void setExpectedCreditTotalPrice(int expectedCreditTotalPrice) {
        this.expectedCreditTotalPrice = expectedCreditTotalPrice;
    }

    public int getExpectedCreditMovementsCount() {
        return expectedCreditMovementsCount;
    }

    public void setExpectedCreditMovementsCount(int expectedCreditMovementsCount) {
        this.expectedCreditMovementsCount = expectedCreditMovementsCount;
    }

    public int getExpectedDebitMovementsCount() {
        return expectedDebitMovementsCount;
    }

    public void setExpectedDebitMovementsCount(int expectedDebitMovementsCount) {
        this.expectedDebitMovementsCount = expectedDebitMovementsCount;
    }

    public int getExpectedMovementsCount() {
        return expectedMovementsCount;
    }

    public void setExpectedMovementsCount(int expectedMovementsCount) {
        this.expectedMovementsCount = expectedMovementsCount;
    }

    public int getTotalMovementsCount() {
        return totalMovementsCount;
    }

    public void setTotalMovementsCount(int totalMovementsCount) {
        this.totalMovementsCount = totalMovementsCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<MovementItem> getStockMovements() {
        return stockMovements;
    }

    /**
     * Same list as getStockMovements; the mapper's serialize reads through this one.
     */
    public List<MovementItem> getMovementItems() {
        return stockMovements;
    }

    /**
     * Keeps the given reference. The mapper passes its freshly built ArrayList or null.
     */
    public void setStockMovements(List<MovementItem> stockMovements) {
        this.stockMovements = stockMovements;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain StockBalance.
        if (o == null || getClass() != o.getClass()) return false;

        StockBalance that = (StockBalance) o;

        // All int fields are compared first, then the nullable ones, where two nulls count as
        // equal.
        if (id != that.id) return false;
        if (stockItemId != that.stockItemId) return false;
        if (quantityBefore != that.quantityBefore) return false;
        if (debitQuantity != that.debitQuantity) return false;
        if (creditQuantity != that.creditQuantity) return false;
        if (quantityAfter != that.quantityAfter) return false;
        if (debitTotalPrice != that.debitTotalPrice) return false;
        if (creditTotalPrice != that.creditTotalPrice) return false;
        if (creditMovementsCount != that.creditMovementsCount) return false;
        if (debitMovementsCount != that.debitMovementsCount) return false;
        if (movementsCount != that.movementsCount) return false;
        if (expectedQuantityBefore != that.expectedQuantityBefore) return false;
        if (expectedDebitQuantity != that.expectedDebitQuantity) return false;
        if (expectedCreditQuantity != that.expectedCreditQuantity) return false;
        if (expectedQuantityAfter != that.expectedQuantityAfter) return false;
        if (expectedDebitTotalPrice != that.expectedDebitTotalPrice) return false;
        if (expectedCreditTotalPrice != that.expectedCreditTotalPrice) return false;
        if (expectedCreditMovementsCount != that.expectedCreditMovementsCount) return false;
        if (expectedDebitMovementsCount != that.expectedDebitMovementsCount) return false;
        if (expectedMovementsCount != that.expectedMovementsCount) return false;
        if (totalMovementsCount != that.totalMovementsCount) return false;
        // Date.equals compares the millisecond instants.
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(that.updatedAt) : that.updatedAt != null)
            return false;
        // List.equals compares element by element in order, so the same movements in a different
        // order make the balances unequal.
        return stockMovements != null ? stockMovements.equals(that.stockMovements) : that.stockMovements == null;

    }

    /**
     * Combines the same fields equals compares, so equal balances always hash alike. The order of
     * terms differs from equals, which does not affect that rule.
     */
    @Override
    public int hashCode() {
        // Starts from id and folds in each field as result = 31 * result + value. With id 1 and
        // stockItemId 2, the first step gives 31 * 1 + 2 = 33. Later steps wrap around on int
        // overflow, as Java int arithmetic does.
        int result = id;
        result = 31 * result + stockItemId;
        // A null Date, string or list contributes 0.
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + quantityBefore;
        result = 31 * result + debitQuantity;
        result = 31 * result + creditQuantity;
        result = 31 * result + quantityAfter;
        result = 31 * result + debitTotalPrice;
        result = 31 * result + creditTotalPrice;
        result = 31 * result + creditMovementsCount;
        result = 31 * result + debitMovementsCount;
        result = 31 * result + movementsCount;
        result = 31 * result + expectedQuantityBefore;
        result = 31 * result + expectedDebitQuantity;
        result = 31 * result + expectedCreditQuantity;
        result = 31 * result + expectedQuantityAfter;
        result = 31 * result + expectedDebitTotalPrice;
        result = 31 * result + expectedCreditTotalPrice;
        result = 31 * result + expectedCreditMovementsCount;
        result = 31 * result + expectedDebitMovementsCount;
        result = 31 * result + expectedMovementsCount;
        result = 31 * result + totalMovementsCount;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        // The list's hash depends on each element's hashCode and on their order, matching the
        // order-sensitive comparison in equals.
        result = 31 * result + (stockMovements != null ? stockMovements.hashCode() : 0);
        return result;
    }
}
