/*
 * Holds one partner offer as both a database row, through ActiveAndroid's Table and Column
 * annotations, and a JSON object. LoganSquare maps its non-private fields by their own names, so
 * JSON keys such as partner_name must match the field names exactly. equals and hashCode cover the
 * inherited state plus the same twelve mapped fields, so equal offers hash alike.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "PartnerOffer")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PartnerOffer extends Model implements Serializable {

    /**
     * OfferId is unique, and a conflicting save replaces the stored row, so saving an offer whose
     * id is already stored overwrites it. The default of -1 remains when the JSON carried no id.
     */
    @Column(name = "OfferId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id = -1;

    @Column(name = "PartnerName")
    public String partner_name;

    @Column(name = "Banner")
    public String banner;

    /**
     * Integer rather than int, so a missing or null discount stays distinct from a discount of
     * zero.
     */
    @Column(name = "Discount")
    public Integer discount;

    @Column(name = "Promocode")
    public String promocode;

    @Column(name = "UrlToBuy")
    public String url_to_buy;

    @Column(name = "Phones")
    public ArrayList<String> phones;

    @Column(name = "Urls")
    public ArrayList<String> urls;

    @Column(name = "Emails")
    public ArrayList<String> emails;

    @Column(name = "Description")
    public String description;

    @Column(name = "IsRead")
    public boolean is_read;

    @Column(name = "UseStorage")
    public boolean use_storage;

    /**
     * Final and based on getClass, so an instance of a subclass never equals a PartnerOffer. The
     * primitive fields are compared first, and lists are compared element by element in order.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The state inherited from Model must also match, under whatever rules Model defines.
        if (!super.equals(o)) return false;

        PartnerOffer that = (PartnerOffer) o;

        if (id != that.id) return false;
        if (is_read != that.is_read) return false;
        if (use_storage != that.use_storage) return false;
        if (partner_name != null ? !partner_name.equals(that.partner_name) : that.partner_name != null)
            return false;
        if (banner != null ? !banner.equals(that.banner) : that.banner != null) return false;
        if (discount != null ? !discount.equals(that.discount) : that.discount != null)
            return false;
        if (promocode != null ? !promocode.equals(that.promocode) : that.promocode != null)
            return false;
        if (url_to_buy != null ? !url_to_buy.equals(that.url_to_buy) : that.url_to_buy != null)
            return false;
        if (phones != null ? !phones.equals(that.phones) : that.phones != null) return false;
        if (urls != null ? !urls.equals(that.urls) : that.urls != null) return false;
        if (emails != null ? !emails.equals(that.emails) : that.emails != null) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public final int hashCode() {
        // Starts from the inherited hash and folds in each field with the multiplier 31, counting
        // null as 0 and booleans as 1 or 0. The fields are those equals compares, which keeps
        // equal offers on equal hashes.
        int result = super.hashCode();
        result = 31 * result + id;
        result = 31 * result + (partner_name != null ? partner_name.hashCode() : 0);
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + (promocode != null ? promocode.hashCode() : 0);
        result = 31 * result + (url_to_buy != null ? url_to_buy.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (urls != null ? urls.hashCode() : 0);
        result = 31 * result + (emails != null ? emails.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (is_read ? 1 : 0);
        result = 31 * result + (use_storage ? 1 : 0);
        return result;
    }
}
