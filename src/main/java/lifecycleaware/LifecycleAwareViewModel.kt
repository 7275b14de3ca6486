package lifecycleaware

/** A view model that its screen tells about the screen's lifecycle. */
interface LifecycleAwareViewModel
