package com.mitanix.baseapp.domain.utils

/** What a missing image is replaced with: a plain picture or a person's silhouette. */
enum class ImagePlaceholderType { OTHER, PHOTO }

/** The outline an image is cut to. */
enum class ImageShapeType { SQUIRCLE, CIRCLE }

/** How an image is fitted to its view's size. */
enum class ImageCropModes { RESIZE }
