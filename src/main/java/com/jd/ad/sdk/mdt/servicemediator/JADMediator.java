/*
 * Gives the whole process one access point to the SDK's services. getInstance returns a single
 * shared mediator. Each getter builds its service implementation on the first call, stores it in
 * the shared ServiceContainer and returns that same object on later calls. The container is
 * created in the private constructor before any getter can run, so the getters read its fields
 * directly. Callers such as JADNative reach every service through this class instead of creating
 * implementations themselves.
 */
package com.jd.ad.sdk.mdt.servicemediator;

import com.jd.ad.sdk.container.ServiceContainer;
import com.jd.ad.sdk.serviceimpl.AdServiceImpl;
import com.jd.ad.sdk.serviceimpl.AdVideoLoadServiceImpl;
import com.jd.ad.sdk.serviceimpl.DynamicRenderServiceImpl;
import com.jd.ad.sdk.serviceimpl.EventServiceImpl;
import com.jd.ad.sdk.serviceimpl.ExposureServiceImpl;
import com.jd.ad.sdk.serviceimpl.FoundationServiceImpl;
import com.jd.ad.sdk.serviceimpl.InitServiceImpl;
import com.jd.ad.sdk.serviceimpl.TouchServiceImpl;
import com.jd.ad.sdk.serviceimpl.VideoRenderServiceImpl;
import com.jd.ad.sdk.mdt.service.JADAdService;
import com.jd.ad.sdk.mdt.service.JADAdVideoLoadService;
import com.jd.ad.sdk.mdt.service.JADDynamicRenderService;
import com.jd.ad.sdk.mdt.service.JADEventService;
import com.jd.ad.sdk.mdt.service.JADExposureService;
import com.jd.ad.sdk.mdt.service.JADFoundationService;
import com.jd.ad.sdk.mdt.service.JADInitService;
import com.jd.ad.sdk.mdt.service.JADTouchService;
import com.jd.ad.sdk.mdt.service.JADVideoRenderService;

public class JADMediator {

    /**
     * The JVM initializes this nested holder only when getInstance first reads instance, so the
     * mediator is created lazily and exactly once, under the class-initialization lock.
     */
    public static class SingletonHolder {
        public static final JADMediator instance = new JADMediator();
    }

    /**
     * Holds the cached service objects. It is assigned once in the constructor and never replaced,
     * so all getters share one set of instances.
     */
    private ServiceContainer sdkComponents;

    public static JADMediator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * All nine getters follow the same lazy pattern: a null field means the service has not been
     * requested yet, so an implementation is built and stored, and afterwards the stored object is
     * returned unchanged.
     */
    public JADInitService getInitService() {
        if (sdkComponents.initService == null) {
            sdkComponents.initService = new InitServiceImpl();
        }
        return sdkComponents.initService;
    }

    public JADAdService getAdService() {
        if (sdkComponents.adService == null) {
            sdkComponents.adService = new AdServiceImpl();
        }
        return sdkComponents.adService;
    }

    public JADEventService getEventService() {
        if (sdkComponents.eventService == null) {
            sdkComponents.eventService = new EventServiceImpl();
        }
        return sdkComponents.eventService;
    }

    public JADExposureService getExposureService() {
        if (sdkComponents.exposureService == null) {
            sdkComponents.exposureService = new ExposureServiceImpl();
        }
        return sdkComponents.exposureService;
    }

    public JADFoundationService getFoundationService() {
        if (sdkComponents.foundationService == null) {
            sdkComponents.foundationService = new FoundationServiceImpl();
        }
        return sdkComponents.foundationService;
    }

    public JADTouchService getTouchService() {
        if (sdkComponents.touchService == null) {
            sdkComponents.touchService = new TouchServiceImpl();
        }
        return sdkComponents.touchService;
    }

    public JADDynamicRenderService getDynamicRenderService() {
        if (sdkComponents.dynamicRenderService == null) {
            sdkComponents.dynamicRenderService = new DynamicRenderServiceImpl();
        }
        return sdkComponents.dynamicRenderService;
    }

    public JADVideoRenderService getVideoRenderService() {
        if (sdkComponents.videoRenderService == null) {
            sdkComponents.videoRenderService = new VideoRenderServiceImpl();
        }
        return sdkComponents.videoRenderService;
    }

    public JADAdVideoLoadService getAdVideoLoadService() {
        if (sdkComponents.adVideoLoadService == null) {
            sdkComponents.adVideoLoadService = new AdVideoLoadServiceImpl();
        }
        return sdkComponents.adVideoLoadService;
    }

    /**
     * The constructor is private so the holder is the only creator. The container has to exist
     * before any getter runs, because each getter dereferences sdkComponents without checking for
     * null.
     */
    private JADMediator() {
        if (sdkComponents == null) {
            sdkComponents = new ServiceContainer();
        }
    }
}
