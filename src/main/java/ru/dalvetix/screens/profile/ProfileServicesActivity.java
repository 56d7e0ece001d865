/*
 * Lists a master's services as ServiceView rows. Without a source key the rows are all of the
 * current master's services; with one, they are a server-filtered subset from one of three API
 * calls. fetchServices builds one Observable for whichever source applies, runs it on the io
 * scheduler and passes each list through an ActionDispatcher. The rows are then rendered from
 * serviceHolder.items on the main thread. Creating and editing go to ServiceActivity with request
 * 1, a successful return refetches, and a ServiceChangeEvent reloads the list from local queries.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.handlers.CourseManager;
import app.inputcontent.ActionDispatcher;
import app.screens.ServiceNameComparator;
import helpers.QueryBuilder;
import app.sync.service.ServiceChangeEvent;
import app.util2.AppUtils;

import retrofit.RetrofitError;
import trust.ApiProvider;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

import ui.widgets.ServiceView;
import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileServicesActivity extends BaseScreenActivity implements ServiceView.ServiceEditListener {
    public LinearLayout servicesLayout;
    public View emptyView;
    public View createButton;

    public static final int REQUEST_CODE = 0;
    public ServiceHolder serviceHolder;
    /**
     * Starts as an empty CompositeSubscription so that the first unsubscribe in fetchServices, and
     * the one in onDestroy, have something to act on; each fetch replaces it.
     */
    public Subscription subscription = new CompositeSubscription();

    /**
     * When present, its value is matched against the same three keys in onCreate and
     * fetchServices, and it decides the title, the data source and whether the create button
     * appears.
     */
    private static final String EXTRA_SERVICE_SOURCE = "ProfileServicesActivity.EXTRA_SERVICE_SOURCE";

    public static void launch(Activity sourceActivity) {
        QueryBuilder.startActivity(sourceActivity, ProfileServicesActivity.class);
    }

    /**
     * Unlike launch, this passes the source key, so the screen shows only the services flagged
     * under that key.
     */
    public static void launchWithSource(Activity sourceActivity, String source) {
        Intent intent = new Intent(sourceActivity, ProfileServicesActivity.class);
        intent.putExtra(EXTRA_SERVICE_SOURCE, source);
        sourceActivity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        // A source string outside the three known keys sets no title here and yields an empty list
        // in fetchServices.
        if(getIntent().hasExtra(EXTRA_SERVICE_SOURCE)) {
            String source  = getIntent().getStringExtra(EXTRA_SERVICE_SOURCE);
            switch (source){
                case "service_description_presence":
                    setActionBarTitle(getString(R.string.service_title_no_description));
                    break;
                case "standardize_service_name":
                    setActionBarTitle(getString(R.string.service_title_no_service_name));
                    break;
                case "master_kind_for_service_presence":
                    setActionBarTitle(getString(R.string.service_title_no_master_kind));
                    break;
                default:
                    break;
            }
        } else
            setActionBarTitle(getString(R.string.services));

        setContentView(R.layout.activity_profile_services);
        servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
        emptyView = findViewById(R.id.list_empty_view);

        createButton = findView(R.id.create_new);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProfileServicesActivity.this, ServiceActivity.class), 1);
            }
        });

        // The holder is built before fetchServices runs, because renderServices reads
        // serviceHolder.items.
        serviceHolder = new ServiceHolder(this, null, this::renderServices);
        fetchServices();

        // Registering lets onEventMainThread receive each ServiceChangeEvent, and onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        this.subscription.unsubscribe();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public final void fetchServices() {
        AppUtils.setBusy(false);

        // Dropping the previous subscription first stops an earlier fetch from rendering after a
        // newer one has started.
        this.subscription.unsubscribe();
        Observable observable;

        if(getIntent().hasExtra(EXTRA_SERVICE_SOURCE)) {
            SalonRepository repository = SalonRepository.getInstance();

            String source  = getIntent().getStringExtra(EXTRA_SERVICE_SOURCE);
            HashMap<String, String> params = new HashMap<>();
            // Each filtered endpoint gets the SalonRepository session key as its only parameter.
            params.put("session_key", repository.getSessionKey());
            SalonsAPI api = ApiProvider.getApi();
            switch (source){
                case "service_description_presence":
                    observable = api.getServicesNoDescription(params);
                    break;
                case "standardize_service_name":
                    observable = api.getServicesNoStandard(params);
                    break;
                case "master_kind_for_service_presence":
                    observable = api.getServicesNoMasterKind(params);
                    break;
                default:
                    ArrayList<IService> emptyList = new ArrayList<>();
                    observable = Observable.just(emptyList);
                    break;
            }
        } else {
            // The copy keeps the emitted list apart from the master's own list object.
            ArrayList<IService> services = new ArrayList<>(GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty());
            observable = Observable.just(services);
        }

        this.subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> (Observable) new ActionDispatcher(this, 25).map(list))
                .subscribe(new Subscriber() {

                    @Override
                    public final void onNext(Object services) {
                        AppUtils.setProgressVisible(false);
                        // The emitted value is not used directly; the rows come from
                        // serviceHolder.items.
                        renderServices();
                    }

                    @Override
                    public final void onError(Throwable e) {
                        AppUtils.setProgressVisible(false);
                        // Only Retrofit errors are handed to the repository's handler; any other
                        // error just hides the progress indicator.
                        if(e instanceof RetrofitError)
                            SalonRepository.getInstance().handleApiError((RetrofitError) e, false);
                    }

                    @Override
                    public final void onCompleted() {
                    }
                });
    }

    public final void renderServices() {
        servicesLayout.removeAllViews();
        emptyView.setVisibility(View.GONE);

        if(!this.serviceHolder.items.isEmpty()) {
            // The create button is reused as the first row of the full list, but a filtered list
            // gets no create button.
            if(!getIntent().hasExtra(EXTRA_SERVICE_SOURCE))
                servicesLayout.addView(createButton);

            Iterator iterator = this.serviceHolder.items.iterator();

            while(iterator.hasNext()) {
                IService service = (IService) iterator.next();
                servicesLayout.addView(new ServiceView(this, service, false, this));
            }
        } else {
            // When the holder is empty only the empty view shows, and the create button stays out
            // of the layout.
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    public final void loadServices() {
        // The services are reloaded from SalonQueries for the current master and sorted with
        // ServiceNameComparator before they replace the holder contents.
        ArrayList<Service> services = new ArrayList<>(SalonQueries.getServicesByMasterId(GlobalData.getInstance().getCurrentMaster().id));
        Collections.sort(services, new ServiceNameComparator());
        // Clearing and refilling keeps the holder's existing items list. The sorted list is also
        // stored on the master, so a later unfiltered fetchServices starts from it.
        this.serviceHolder.items.clear();
        this.serviceHolder.items.addAll(services);

        Master master = GlobalData.getInstance().getCurrentMaster();
        master.services = services;
        renderServices();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetch when the service screen returns result code 1 or RESULT_OK for request 1.
        if((resultCode == 1 || resultCode == RESULT_OK) && requestCode == 1) {
            fetchServices();
            CourseManager.INSTANCE.check(this);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Every item other than Home is reported as handled, so none of them reaches the
                // base class.
                return true;
        }
    }

    @Override
    public final void onServiceEdit(IService service) {
        Intent intent = new Intent(this, ServiceActivity.class);
        intent.putExtra("service_id", service.getMasterKindId());
        startActivityForResult(intent, 1);
    }

    /**
     * EventBus calls this on the main thread for each ServiceChangeEvent, so loadServices can
     * touch views directly.
     */
    public void onEventMainThread(ServiceChangeEvent event) {
        loadServices();
    }
}
