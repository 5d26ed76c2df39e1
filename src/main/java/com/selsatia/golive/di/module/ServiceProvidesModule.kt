/*
 * Declares an empty Dagger module that contributes no bindings.
 */
package com.selsatia.golive.di.module

import dagger.Module

@Module
class ServiceProvidesModule
