package app.reflect;

import java.util.ArrayList;
import java.util.Objects;

import app.rx.Consumer;

import app.util2.AppUtils;
import app.util2.DayoffCache;

import app.cache.ExpiringKey;
import app.convert.ItemFunctions;
import app.data.SalonQueries;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;

/**
 * One class serving several jobs. call() depends on mode: 0 restores EntityChanges into the list,
 * 1 collects expired DayoffCache keys, and any other value collects expired ExpiringKeys. run()
 * ignores mode.
 */
public final class ChangeCollector implements Consumer, AppUtils.Task {

    // Режим
    public final int mode;

    // Список
    public final ArrayList list;

    // Конструктор класса
    public ChangeCollector(ArrayList list, int mode) {
        // Инициализация полей
        this.mode = mode;
        this.list = list;
    }

    @Override
    public void call(Object obj) {
        // The list is raw-typed, so the caller must pass a list whose elements fit the chosen
        // mode.
        switch (mode) {
            case 0:
                // Добавляем восстановленную сущность в список
                this.list.add(((EntityChanges) obj).restoreEntity());
                return;
            case 1:
                // Получаем ключ кэша и проверяем его
                DayoffCache.CacheKey cacheKeyFlex = (DayoffCache.CacheKey) obj;
                Objects.requireNonNull(cacheKeyFlex);
                // Если время истечения срока действия прошло, добавляем ключ в список
                if (System.currentTimeMillis() > cacheKeyFlex.expiresAt) {
                    this.list.add(cacheKeyFlex);
                    return;
                }
                return;
            default:
                // Получаем ключ кэша и проверяем его
                ExpiringKey cacheKey5 = (ExpiringKey) obj;
                Objects.requireNonNull(cacheKey5);
                // Если время истечения срока действия прошло, добавляем ключ в список
                if (System.currentTimeMillis() > cacheKey5.expiresAt) {
                    this.list.add(cacheKey5);
                    return;
                }
                return;
        }
    }

    /**
     * Appends the current user's contact-list contacts, each mapped by
     * ItemFunctions.marketplaceContact.
     */
    @Override
    public void run() {
        // Преобразуем результат выборки и добавляем его в список
        this.list.addAll(AppUtils.map(SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser()), ItemFunctions.marketplaceContact));
    }

}
