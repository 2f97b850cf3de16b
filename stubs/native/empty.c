/*
 * Stand-in for the support libraries that the wrappers load before their own:
 * libgnustl_shared, libhpr, libprotobuf-lite and libSystemTransform. Nothing calls into them,
 * so the stand-in is an empty library.
 */
int stub_empty_library;
