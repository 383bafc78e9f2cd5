package com.obteria.media;

/**
 * Stand-in for the DRM SDK's device identity handed to the native device ID query; the agent
 * passes none.
 */
class DeviceIdentity {
}
