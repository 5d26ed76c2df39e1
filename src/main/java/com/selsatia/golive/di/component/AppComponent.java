/*
 * Declares the app-wide Dagger graph, singleton-scoped and assembled from the listed modules, with
 * AndroidSupportInjectionModule letting dagger.android inject Android classes. The graph is built
 * only through its factory, which binds the App instance so any binding may depend on it; inject
 * then fills the App's own fields.
 */
package com.selsatia.golive.di.component;

import com.selsatia.golive.App;
import com.selsatia.golive.di.module.ActivityModule;
import com.selsatia.golive.di.module.AppModule;
import com.selsatia.golive.di.module.BroadcastReceiverModule;
import com.selsatia.golive.di.module.DataModule;
import com.selsatia.golive.di.module.FirebaseModule;
import com.selsatia.golive.di.module.RemoteModule;
import com.selsatia.golive.di.module.RepositoryModule;
import com.selsatia.golive.di.module.ServiceBindsModule;
import com.selsatia.golive.di.module.ServiceProvidesModule;
import com.selsatia.golive.di.module.UseCaseBindsModule;
import com.selsatia.golive.di.module.UseCaseProvidesModule;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

/**
 * The application graph. DaggerAppComponent implements it; App gets it from applicationInjector().
 */
@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AppModule.class,
        ActivityModule.class,
        BroadcastReceiverModule.class,
        DataModule.class,
        RemoteModule.class,
        RepositoryModule.class,
        ServiceBindsModule.class,
        ServiceProvidesModule.class,
        UseCaseBindsModule.class,
        UseCaseProvidesModule.class,
        FirebaseModule.class
})
public interface AppComponent extends AndroidInjector<App> {

    // Overridden from AndroidInjector to fix the parameter type to App.
    @Override
    void inject(App app);

    @Component.Factory
    interface Factory {
        /**
         * The App passed here becomes part of the graph as it is; no module needs to provide an
         * App.
         */
        AppComponent create(@BindsInstance App application);
    }
}
