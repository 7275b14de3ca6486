package detail

/** How a detail screen's app bar behaves. */
class DetailContract(val backEnabled: Boolean)
