// Stands in for the maker's data access library (fr.aquasys.daeau), which is not served: the
// production units, in the table unites_prod of stubs/schema.sql, and their messages.
package fr.aquasys.daeau.production_unit.domain.input {

  import play.api.libs.json.{Json, Reads}

  case class ProductionUnitInput(id: Option[Int], code: String, name: Option[String])

  object ProductionUnitInput {
    implicit val productionUnitInputReads: Reads[ProductionUnitInput] = Json.reads[ProductionUnitInput]
  }
}

package fr.aquasys.daeau.production_unit.domain.output {

  import play.api.libs.functional.syntax._
  import play.api.libs.json.{JsPath, Json, OWrites, Reads}

  case class ProductionUnitOutput(id: Int, code: String, name: Option[String])

  object ProductionUnitOutput {
    implicit val productionUnitOutputWrites: OWrites[ProductionUnitOutput] = Json.writes[ProductionUnitOutput]

    val associationsRead: Reads[(Int, String, String)] =
      ((JsPath \ "id").read[Int] and (JsPath \ "user").read[String] and (JsPath \ "mode").read[String]).tupled
  }
}

package fr.aquasys.daeau.production_unit.model {

  import play.api.libs.json.{JsPath, Reads}

  object ProductionUnit {
    val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  }
}

package fr.aquasys.daeau.production_unit.itf {

  import anorm.SqlParser._
  import anorm._
  import com.google.inject.ImplementedBy
  import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
  import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
  import javax.inject.Inject
  import play.api.db.Database

  @ImplementedBy(classOf[AnormProductionUnitDao])
  trait ProductionUnitDao {
    def getAll: Seq[ProductionUnitOutput]
    def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput]
    def getAllCodes: Seq[String]
    def get(id: Int): Option[ProductionUnitOutput]
    def insert(productionUnit: ProductionUnitInput): (Int, Int)
    def update(productionUnit: ProductionUnitInput, id: Int): Int
    def delete(id: Int): Int
  }

  class AnormProductionUnitDao @Inject()(database: Database) extends ProductionUnitDao {
    private val parser = (int("id") ~ str("code") ~ str("nom").?).map {
      case id ~ code ~ name => ProductionUnitOutput(id, code, name)
    }

    def getAll: Seq[ProductionUnitOutput] = database.withConnection { implicit connection =>
      SQL"select * from unites_prod order by id".as(parser.*)
    }

    def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput] = database.withConnection { implicit connection =>
      SQL"select * from unites_prod where id in ($ids) order by id".as(parser.*)
    }

    def getAllCodes: Seq[String] = database.withConnection { implicit connection =>
      SQL"select code from unites_prod order by code".as(scalar[String].*)
    }

    def get(id: Int): Option[ProductionUnitOutput] = database.withConnection { implicit connection =>
      SQL"select * from unites_prod where id = $id".as(parser.singleOpt)
    }

    def insert(productionUnit: ProductionUnitInput): (Int, Int) = database.withConnection { implicit connection =>
      (1, SQL"insert into unites_prod (code, nom) values (${productionUnit.code}, ${productionUnit.name})"
        .executeInsert(int("id").single))
    }

    def update(productionUnit: ProductionUnitInput, id: Int): Int = database.withConnection { implicit connection =>
      SQL"update unites_prod set code = ${productionUnit.code}, nom = ${productionUnit.name} where id = $id".executeUpdate()
    }

    def delete(id: Int): Int = database.withConnection { implicit connection =>
      SQL"delete from unites_prod where id = $id".executeUpdate()
    }
  }
}
