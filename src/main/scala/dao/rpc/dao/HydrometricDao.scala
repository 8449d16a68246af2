/*
 * Station event lookup bound to the hydrometric station events routing key.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.constant.HydrometryRouting

class HydrometricDao @Inject()() extends StationEventDao(HydrometryRouting.HYDROMETRIC_STATION_EVENTS)
