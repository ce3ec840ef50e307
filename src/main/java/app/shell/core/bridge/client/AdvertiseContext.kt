/*
 * Lets code refer to AdvertiseBridgeClient under the name AdvertiseContext.
 */
package app.shell.core.bridge.client

import app.bridge.advertise.base.AdvertiseBridgeClient

typealias AdvertiseContext = AdvertiseBridgeClient
