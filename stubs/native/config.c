/*
 * Stand-in for the native library "config" on host runs: AppConfig loads it by name. It holds
 * nothing; OpenApi's native call is answered by standin.host.ShadowOpenApi under Robolectric.
 */
