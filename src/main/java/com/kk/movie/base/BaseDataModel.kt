package com.kk.movie.base

/**
 * Base of every list item model; MultiTypeAdapter picks an item's view type by its class.
 */
abstract class BaseDataModel
