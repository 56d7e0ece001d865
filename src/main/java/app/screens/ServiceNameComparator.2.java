package app.screens;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Сравнивает услуги по имени без учёта регистра.
 */
public final class ServiceNameComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		IService service1 = (IService) obj1;
		IService service2 = (IService) obj2;

		// Comparison ignores case. A null name on either side throws NullPointerException.
		return service1.getName().compareToIgnoreCase(service2.getName());
	}
}
