/*
 * Extracts the non-null application ids from API entries, and a null list yields an empty list.
 */
package app.network

import rs.solrizo.mdc_api.generated.models.InstalledApplicationEntry

object ApplicationIdMapper {
    operator fun invoke(list: List<InstalledApplicationEntry>?): List<String> {
        return list?.mapNotNull { it.applicationId } ?: emptyList()
    }
}
