/*
 * Station event lookup bound to the installation events routing key.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.constant.InstallationRouting

class InstallationRPCDao @Inject()() extends StationEventDao(InstallationRouting.INSTALLATION_EVENTS)
