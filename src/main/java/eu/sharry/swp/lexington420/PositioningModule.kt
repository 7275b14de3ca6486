package eu.sharry.swp.lexington420

import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.network.provider.OrigoDataProvider
import com.selbevia.origo.time.OrigoLocationHandle
import com.selbevia.origo.time.ServiceComponents
import org.koin.dsl.module

/** The SDK's positioning: its service helpers registered at start, the location handle and the data provider. */
val positioningModule = module {
    single(createdAtStart = true) { ServiceComponents.register(); ServiceComponents }
    single<OrigoLocationHandle> { get<OrigoApiCore>().getOrigoMobileKeys().origoLocationHandle }
    single { OrigoDataProvider() }
}
