// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by the registry).
package com.theartofdev.edmodo.cropper

class CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }
    enum class CropShape { RECTANGLE, OVAL }
}
