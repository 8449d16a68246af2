// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served: the
// stations of each type, looked up by code and by id in the table stations of stubs/schema.sql.
package fr.aquasys.daeau.station.domain {

  import anorm.SqlParser._
  import anorm._
  import play.api.db.Database

  case class Station(id: Int, code: String)

  class AnormStationDao(database: Database, stationType: Int) {
    private val parser = (int("id") ~ str("code")).map { case id ~ code => Station(id, code) }

    def byCode(code: String): Option[Station] = database.withConnection { implicit connection =>
      SQL"select id, code from stations where typestation = $stationType and code = $code".as(parser.singleOpt)
    }

    def byId(id: Int): Option[Station] = database.withConnection { implicit connection =>
      SQL"select id, code from stations where typestation = $stationType and id = $id".as(parser.singleOpt)
    }
  }
}

package fr.aquasys.daeau.piezometry.itf {

  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.station.domain.{AnormStationDao, Station}
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormPiezometerDaeau])
  trait PiezometerDaeau {
    def find(code: String): Option[Station]
    def find(id: Int): Option[Station]
  }

  class AnormPiezometerDaeau @Inject()(database: Database) extends AnormStationDao(database, 1) with PiezometerDaeau {
    def find(code: String): Option[Station] = byCode(code)
    def find(id: Int): Option[Station] = byId(id)
  }
}

package fr.aquasys.daeau.quality.itf {

  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.station.domain.{AnormStationDao, Station}
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormQualitometerDao])
  trait QualitometerDao {
    def get(code: String): Option[Station]
    def get(id: Int): Option[Station]
  }

  class AnormQualitometerDao @Inject()(database: Database) extends AnormStationDao(database, 3) with QualitometerDao {
    def get(code: String): Option[Station] = byCode(code)
    def get(id: Int): Option[Station] = byId(id)
  }
}

package fr.aquasys.daeau.hydrometry.itf {

  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.station.domain.{AnormStationDao, Station}
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormHydrologicalStationDao])
  trait HydrologicalStationDao {
    def get(code: String): Option[Station]
  }

  class AnormHydrologicalStationDao @Inject()(database: Database) extends AnormStationDao(database, 4)
    with HydrologicalStationDao {
    def get(code: String): Option[Station] = byCode(code)
  }
}

package fr.aquasys.daeau.installation.itf {

  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.station.domain.{AnormStationDao, Station}
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormInstallationDao])
  trait InstallationDao {
    def get(code: String): Option[Station]
  }

  class AnormInstallationDao @Inject()(database: Database) extends AnormStationDao(database, 7) with InstallationDao {
    def get(code: String): Option[Station] = byCode(code)
  }
}

package fr.aquasys.daeau.pluviometry.itf {

  import com.google.inject.ImplementedBy

  @ImplementedBy(classOf[EmptyPluviometerDao])
  trait PluviometerDao

  class EmptyPluviometerDao extends PluviometerDao
}

package fr.aquasys.daeau.distribution_unit.itf {

  import com.google.inject.ImplementedBy

  @ImplementedBy(classOf[EmptyDistributionUnitDao])
  trait DistributionUnitDao

  class EmptyDistributionUnitDao extends DistributionUnitDao
}
