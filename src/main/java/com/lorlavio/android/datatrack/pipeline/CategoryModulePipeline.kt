package com.lorlavio.android.datatrack.pipeline

import com.lorlavio.android.datatrack.config.Const

/**
 * Adds "module" and "category" from the tables in Const: the module whose event set holds the
 * event name, and the category whose module set holds that module. An event found in no set gets
 * neither, so it is stored without a category and never picked up for upload.
 */
class CategoryModulePipeline : IPipeline {

    override fun process(data: MutableMap<String, Any>): MutableMap<String, Any> {
        val event = data["event"] ?: return data
        val module = Const.MODULES_EVENTS.entries.firstOrNull { it.value.contains(event) }?.key ?: return data
        if (!data.containsKey("module")) {
            data["module"] = module
        }
        val category = Const.CATEGORIES_MODULES.entries.firstOrNull { it.value.contains(module) }?.key
        if (category != null && !data.containsKey("category")) {
            data["category"] = category
        }
        return data
    }
}
