package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (not served by the registries here): a part of the SDK given to
 * Fabric.with when the application starts.
 */
public abstract class Kit {
}
