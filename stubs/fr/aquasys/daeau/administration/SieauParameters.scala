// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served: the
// application's parameters, in the table parametres of stubs/schema.sql.
package fr.aquasys.daeau.administration.model {

  case class SieauParameters(parameter: String, value: Option[String])
}

package fr.aquasys.daeau.administration.itf {

  import anorm.SqlParser._
  import anorm._
  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.administration.model.SieauParameters
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormSieauParametersDao])
  trait SieauParametersDao {
    def getAll(): Seq[SieauParameters]
  }

  class AnormSieauParametersDao @Inject()(database: Database) extends SieauParametersDao {
    def getAll(): Seq[SieauParameters] = database.withConnection { implicit connection =>
      SQL"select parametre, valeur from parametres".as((str("parametre") ~ get[Option[String]]("valeur")).map {
        case parameter ~ value => SieauParameters(parameter, value)
      }.*)
    }
  }
}
