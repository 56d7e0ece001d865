/*
 * Names of the Events table and its columns, held as string constants so code can query the table
 * without spelling names by hand. Only the string values reach the database, so a constant's name
 * need not match its value.
 */
package ru.dalvetix.model.spec;

public class EventSpec {
    public static final String EVENTS_TABLE_NAME = "Events";
    public static final String EVENT_ID = "EventId";
    /**
     * Unlike EventId, several columns such as Contact, Comment, Date and State carry no Event
     * prefix. "State" is also the name used in the BravaZaInProgress table.
     */
    public static final String EVENT_CONTACT = "Contact";
    public static final String EVENT_COMMENT = "Comment";
    public static final String EVENT_COLOR = "Color";
    /**
     * Some columns keep the Event prefix in the stored name, as EventPriceModifier, EventType and
     * EventServices do, so the prefix cannot be added or dropped by rule.
     */
    public static final String EVENT_PRICE_MODIFIER = "EventPriceModifier";
    public static final String EVENT_DURATION = "Duration";
    public static final String EVENT_TYPE = "EventType";
    /**
     * StartHour and EndHour are stored as separate columns from Duration; nothing here ties their
     * values together.
     */
    public static final String EVENT_START_HOUR = "StartHour";
    public static final String EVENT_END_HOUR = "EndHour";
    public static final String EVENT_DATE = "Date";
    public static final String EVENT_TOTAL_PRICE = "TotalPrice";
    public static final String EVENT_TOTAL_PRICE_WITH_DISCOUNT = "TotalPriceWithDiscount";
    public static final String EVENT_PROMOCODE = "Promocode";
    public static final String EVENT_PROMOCODE_DESCRIPTION = "PromocodeDescription";
    public static final String EVENT_PROMOCODE_DISCOUNT = "PromocodeDiscount";
    public static final String EVENT_EMPLOYER = "Employer";
    public static final String EVENT_STATE = "State";
    public static final String EVENT_BONUS_POINTS = "BonusPoints";
    public static final String EVENT_BONUS_GIVEN = "BonusGiven";
    public static final String EVENT_BONUS_WILL_GIVEN = "BonusWillGiven";
    public static final String EVENT_ORIGINAL_EVENT_ID = "OriginalEventId";
    public static final String EVENT_SYNC_EVENT_ID = "SyncEventId";
    public static final String EVENT_IS_FIRST_BY_NEW_CONSUMER = "IsFirstByNewConsumer";
    public static final String EVENT_CAN_BE_DISPUTED = "CanBeDisputed";
    public static final String EVENT_DISPUTED_BY_CUSTOMER = "DisputedByCustomer";
    public static final String EVENT_PARTICIPATES_IN_LOYALTY_PROGRAM = "ParticipatesInLoyaltyProgram";
    public static final String EVENT_IS_PAID_CONVERSION = "IsPaidConversion";
    public static final String EVENT_PAYMENT_STATUS = "PaymentStatus";
    public static final String EVENT_SERVICES = "EventServices";
    /**
     * The value MasterId is the same column name used by the BravaZa table.
     */
    public static final String EVENT_MASTER_ID = "MasterId";
    public static final String EVENT_IS_SYNC = "IsSync";
    /**
     * These two names differ only by the Customer suffix, so swapping them in a query still runs
     * but reads the wrong column.
     */
    public static final String EVENT_RECEIVED_MONEY_CUSTOMER= "ReceivedMoneyCustomer";
    public static final String EVENT_RECEIVED_MONEY= "ReceivedMoney";
    public static final String EVENT_CREATE_AMOUNT = "CreateAmount";
    public static final String EVENT_CHAIN_SOURCE = "ChainSource";
    /**
     * Several stored names here differ from the constant names: EVENT_THANKS_MP is ThanksToMP,
     * EVENT_NOTIFICATIONS is SMSNotifications, EVENT_REMINDERS is ReminderNotifications and
     * EVENT_PREPAYMENT_CONFIRMATION is PrepaymentConfirm.
     */
    public static final String EVENT_THANKS_MP = "ThanksToMP";
    public static final String EVENT_STOCK_MOVEMENTS = "StockMovements";
    public static final String EVENT_PAYMENT_PURPOSE_ID = "PaymentPurposeId";
    public static final String EVENT_NOTIFICATIONS = "SMSNotifications";
    public static final String EVENT_IMAGES = "Images";
    public static final String EVENT_REMINDERS = "ReminderNotifications";
    public static final String EVENT_CUSTOMER_ID = "CustomerId";
    public static final String EVENT_PREPAYMENT = "Prepayment";
    public static final String EVENT_PREPAYMENT_CONFIRMATION = "PrepaymentConfirm";
}
