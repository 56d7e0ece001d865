package app.notify;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import app.tree.TreeAdapter;
import app.tree.TreeNode;

import ru.dalvetix.R;
import ru.dalvetix.model.SmsSettings;

/**
 * Tree adapter for notification settings. Every node is expected to be an ItemCell whose value is
 * a NotificationItem.
 */
public final class NotificationAdapter extends TreeAdapter {

    // Конструктор класса
    public NotificationAdapter(RecyclerView rootRecycler, TreeAdapter.SelectionCallback onSelectionMade) {
        super(rootRecycler, onSelectionMade);
    }

    /**
     * Both creation paths build the same holder type, so any holder this adapter binds is a
     * NotificationViewHolder.
     */
    @Override // Переопределение метода newViewHolder из базового класса
    public final TreeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Создание и возврат нового экземпляра NotificationViewHolder
        return new NotificationViewHolder(this.createItemView(parent, viewType), this.expandListener, this.selectListener);
    }

    // Внутренний статический класс NotificationViewHolder
    public static final class NotificationViewHolder extends TreeAdapter.TreeViewHolder {

        // Конструктор класса
        public NotificationViewHolder(View itemView, View.OnClickListener expandListener, View.OnClickListener selectListener) {
            // Вызов конструктора базового класса
            super(itemView, expandListener, selectListener);
            // Установка изображения для иконки расширения
            this.expandIcon.setImageResource(R.drawable.ic_premium);
            // Преобразование отступа из dp в пиксели
            int padding = AppUtils.dpToPx(8.0F, itemView.getContext());
            // Установка отступов для текстового поля
            this.label.setPadding(padding, 0, padding, 0);
        }

        /**
         * Both branches set the font, the selection icon and the expand icon, so a recycled holder
         * never keeps the previous node's look.
         */
        @Override // Переопределение метода bind из базового класса
        public final void bind(TreeNode node) {
            // Any other TreeNode type in this tree throws ClassCastException here.
            ItemCell cell = (ItemCell) node;
            // Установка текущего узла
            this.node = cell;
            // Установка текста ярлыка
            this.label.setText(cell.value.toString());
            // Проверка, есть ли дочерние узлы
            boolean hasChildren = cell.children != null && !cell.children.isEmpty();
            // A node with children is a group header: header font, no selection image and no
            // expand icon. A null or empty child list counts as a leaf. On a leaf the expand icon
            // turns INVISIBLE, keeping its space, when the SMS setting has a notification period;
            // otherwise it is VISIBLE.
            if (hasChildren) {
                // Установка шрифта для ярлыка
                this.label.setTypeface(AppTypefaces.gilroyBold);
                // Сброс изображения выбранной иконки
                this.selectedIcon.setImageResource(0);
                // Скрытие иконки расширения
                this.expandIcon.setVisibility(View.GONE);
            } else {
                // Установка видимости иконки расширения
                this.expandIcon.setVisibility(cell.value.smsSetting != null && SmsSettings.isNotificationPeriod(cell.value.smsSetting.period) ? View.INVISIBLE : View.VISIBLE);
                // Установка шрифта для ярлыка
                this.label.setTypeface(AppTypefaces.regular);
                // Установка изображения для выбранной иконки
                this.selectedIcon.setImageResource(R.drawable.ic_add_notification_new);
            }
        }
    }

    // Переопределение метода onCreateViewHolder из базового класса RecyclerView.Adapter
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Создание и возврат нового экземпляра NotificationViewHolder
        return new NotificationViewHolder(this.createItemView(parent, viewType), this.expandListener, this.selectListener);
    }

}
