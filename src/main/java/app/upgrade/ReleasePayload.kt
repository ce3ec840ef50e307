/*
 * Payload of a release response, holding the latest package descriptor.
 */
package app.upgrade

class ReleasePayload {
    var descriptor: PackageDescriptor? = null
}
