/*
 * Supplier whose result depends on kind. Kind 0 returns the ServiceEditFragment owner's service;
 * any other kind returns whether a RegistrationFormView owner's city text is non-blank. An owner
 * that does not match its kind makes the cast throw.
 */
package app.master.portfolio;

import app.registration3.RegistrationFormView;
import app.rx.Supplier;

public final class ValueSupplier implements Supplier{

    public final Object owner;
    public final int kind;

    public ValueSupplier(Object owner, int kind){
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public Object call() {
        switch (kind) {
        case 0:
            return ((ServiceEditFragment) owner).service;
        default:
            {
                RegistrationFormView v = (RegistrationFormView) owner;
                return v.cityView.getText().toString().trim().length() > 0;
            }
        }
    }
}
